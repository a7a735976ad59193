// Stand-in for brigadier, the command library of the host (Minecraft): not served by Maven Central.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
