/*
 * Checks the expression parser: the tree it builds for a mixed input, its errors on broken input,
 * the order of listener hooks during a walk, and the keyword texts in the constants. Trees are
 * compared as strings built by shape, so one assertion covers node types, images and nesting
 * together.
 */
package org.talend.transform.expression.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExpressionParserTest {

    /**
     * Prints a node as its image, or as its type name when the image is null, followed by its
     * children in parentheses separated by spaces; a leaf such as literal 1 prints as just 1.
     */
    private static String shape(Node node) {
        StringBuilder s = new StringBuilder(node.getImage() != null ? node.getImage() : node.getType().name());
        for (int i = 0; i < node.getChildrenSize(); i++) {
            s.append(i == 0 ? "(" : " ").append(shape(node.getChild(i)));
        }
        return node.getChildrenSize() > 0 ? s.append(')').toString() : s.toString();
    }

    @Test
    void parsesTreeAndRejectsBadSyntax() {
        ExpressionParser parser = new ExpressionParser();
        // The expected shape shows the precedence: * binds tighter than +, + tighter than <, and
        // then come not, and, or. Quotes and the $ sign are dropped from images. The java call
        // becomes the child of f. The two statements split at ; both hang under one ROOT.
        assertEquals("ROOT(ASSIGN_VAR(v OR(AND(NOT(LOWER_THAN(PLUS(1 MULTIPLY(2 /a/b)) 3)) x) f(java:a.B.c)))"
                + " SWITCH(CONDITION(a) CASE(1 THEN(2)) DEFAULT(3)))",
                shape(parser.parse("$v := not 1 + 2 * /a/b < 3 and 'x' or f(java:a.B.c()); switch $a case 1 : 2 default : 3 end")));
        // Covers a dangling operator, an unknown character and an unclosed string; each message
        // must begin with Invalid syntax and quote the input.
        for (String bad : new String[] { "1 +", "1 # 2", "'open" }) {
            ExprLangException e = assertThrows(ExprLangException.class, () -> parser.parse(bad));
            assertTrue(e.getMessage().startsWith("Invalid syntax") && e.getMessage().contains(bad), e.getMessage());
        }
    }

    @Test
    void walkCallsListenerHooksInOrder() {
        List<String> calls = new ArrayList<>();
        new ExpressionParser().parse("if true then /a else f() end").walk(new BaseExprModelListener() {
            @Override
            protected void enterIfStatement(Node node) {
                calls.add("if");
            }

            @Override
            protected void enterCondition(Node node) {
                calls.add("cond");
            }

            @Override
            protected void exitLiteral(Node node) {
                calls.add(node.getImage());
            }

            @Override
            protected void enterThen(Node node) {
                calls.add("then");
            }

            @Override
            protected void enterAvroLoc(Node node) {
                calls.add(node.getImage());
            }

            @Override
            protected void exitElse(Node node) {
                calls.add("/else");
            }

            @Override
            protected void enterTdmFunction(Node node) {
                calls.add(node.getImage());
            }

            @Override
            protected void exitIfStatement(Node node) {
                calls.add("/if");
            }
        });
        // Only the condition's true reaches exitLiteral; the path and the function call fire their
        // own enter hooks instead.
        assertEquals(List.of("if", "cond", "true", "then", "/a", "f", "/else", "/if"), calls);
    }

    @Test
    void constantsGiveKeywordTexts() {
        // The if keyword is held in CONDITION and default in DEFAULT_CASE.
        assertEquals("* / not := if then else switch case default",
                String.join(" ", ExprLangConstants.STAR, ExprLangConstants.SLASH, ExprLangConstants.NOT,
                        ExprLangConstants.ASSIGN, ExprLangConstants.CONDITION, ExprLangConstants.THEN,
                        ExprLangConstants.ELSE, ExprLangConstants.SWITCH, ExprLangConstants.CASE,
                        ExprLangConstants.DEFAULT_CASE));
    }
}
