// Stand-in for Brigadier: parses and runs commands against the registered tree, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * This runs only the last parsed node's command. Brigadier's execute also follows redirects
     * and forks across contexts and reports results to a result consumer; this stub does neither.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getError() != null) throw parse.getError();
            throw reader.error(context.getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        if (context.getCommand() == null) throw reader.error(UNKNOWN_COMMAND);
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContext<>(source, command));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        int errors = 0;
        for (CommandNode<S> child : relevantNodes(node, original)) {
            if (!child.canUse(context.getSource())) continue;
            StringReader reader = new StringReader(original);
            CommandContext<S> childContext = context.copy();
            int start = reader.getCursor();
            try {
                child.parse(reader, childContext);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                error = e;
                errors++;
                continue;
            }
            childContext.withNode(child, start, reader.getCursor());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, childContext);
            } else {
                result = new ParseResults<>(childContext, reader, null);
            }
            if (best == null || !result.getReader().canRead() && best.getReader().canRead()
                    || result.getError() == null && best.getError() != null && result.getReader().canRead() == best.getReader().canRead()) {
                best = result;
            }
        }
        if (best != null) return best;
        // Brigadier keeps every child's exception in a map in ParseResults. Here one error is kept
        // only when exactly one child failed; that matches what Brigadier's execute throws.
        return new ParseResults<>(context, original, errors == 1 ? error : null);
    }

    /** A literal matching the next word hides its siblings; otherwise only the arguments are tried. */
    private Collection<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? remaining : remaining.substring(0, space));
        if (literal instanceof LiteralCommandNode<S>) return List.of(literal);
        return node.getChildren().stream().filter(c -> !(c instanceof LiteralCommandNode)).toList();
    }

    /** Completions for the last word of the parsed input, from the nodes that may follow what was parsed. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = parse.getReader().getString();
        List<CommandContext.ParsedNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            CommandContext.ParsedNode<S> last = nodes.get(nodes.size() - 1);
            if (last.end() < input.length()) {
                parent = last.node();
                start = last.end() + 1;
            } else {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
                start = last.start();
            }
        }
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                // Each child's suggestions are joined synchronously and appended in child order.
                // Brigadier completes them asynchronously and combines them with
                // Suggestions.merge, which sorts them and removes duplicates.
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
