// Stand-in for brigadier, the command library of the host (Minecraft): not served by Maven Central.
// Walks a typed line word by word down the registered literals and runs the last one's command.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        // Matches literal words only, unlike brigadier, which also parses argument nodes.
        for (String word : input.trim().split("\\s+")) {
            node = level.get(word);
            // A node that this source may not use is as unknown to it as a missing one.
            if (node == null || !node.canUse(source)) {
                throw new CommandSyntaxException("Unknown command: " + input);
            }
            level = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
