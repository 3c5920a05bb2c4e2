// Stand-in for Minecraft 1.20.1's MutableComponent: a literal text with its styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats only pile up in a list, while the game merges them into one style, with a later
        // colour replacing an earlier one.
        styles.add(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        styles.addAll(Arrays.asList(formats));
        return this;
    }

    public List<ChatFormatting> getStyles() {
        return List.copyOf(styles);
    }

    @Override
    public String getString() {
        return text;
    }
}
