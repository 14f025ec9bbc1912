// Stand-in for Brigadier: one completion, replacing the input from its start.
package com.mojang.brigadier.suggestion;

public record Suggestion(int getStart, String getText) {
}
