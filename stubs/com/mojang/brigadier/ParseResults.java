// Stand-in for Brigadier: how far a command was parsed and what failed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record ParseResults<S>(CommandContext<S> getContext, StringReader getReader, CommandSyntaxException getError) {
}
