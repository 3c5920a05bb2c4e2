// Stand-in for Forge 47's ForgeRegistries: the registries the mod reads; the host registers other
// mods' content in them.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Items.f_41852_);
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Blocks.f_50016_);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(null);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(EntityType.f_20510_);

    private ForgeRegistries() {
    }
}
