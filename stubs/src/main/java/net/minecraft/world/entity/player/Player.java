// Stand-in for Minecraft 1.20.1's Player: profile, inventory, food exhaustion, and the chat and
// action-bar messages it was sent, in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Forge's key for the part of the persistent data that a respawned player keeps. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final List<Message> messages = new ArrayList<>();
    private float exhaustion;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_36399_(float amount) {
        exhaustion += amount;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public void m_213846_(Component message) {
        messages.add(new Message(message, false));
    }

    public List<Message> getMessages() {
        return messages;
    }

    public record Message(Component text, boolean actionBar) {
    }
}
