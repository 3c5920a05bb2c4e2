// Stand-in for Minecraft 1.20.1's LivingEntity: health, effects that count down, equipment slots
// and line of sight.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Health starts at a fixed 20.
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Applies damage as given and always returns true, without the game's armour or
        // invulnerability checks.
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public final boolean m_7292_(MobEffectInstance instance) {
        // Replaces an existing instance outright, where the game merges the two.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return effects;
    }

    /** One tick of every effect's countdown; an effect lapses at 0. */
    public void tickEffects() {
        effects.values().removeIf(instance -> !instance.tick());
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** True when no block with collision stands between the two entities' eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != level) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        Vec3 step = to.m_82492_(from.f_82479_, from.f_82480_, from.f_82481_);
        // Samples points every tenth of a block instead of the game's ray clip with its 128-block
        // limit.
        int steps = (int) Math.ceil(Math.sqrt(step.m_82526_(step)) * 10.0);
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            BlockPos pos = BlockPos.m_274561_(from.f_82479_ + step.f_82479_ * t, from.f_82480_ + step.f_82480_ * t,
                    from.f_82481_ + step.f_82481_ * t);
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                return false;
            }
        }
        return true;
    }
}
