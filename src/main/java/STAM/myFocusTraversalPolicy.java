/*
 * Moves the focus cyclically through the components in the order they were added, skipping any
 * that are hidden, disabled, not focusable or not displayable, and falls back to the first
 * acceptable component when no default is set.
 */
package STAM;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

/**
 * Focus traversal in the order the components were added; skips components that are
 * invisible, disabled or do not take the focus.
 */
public class myFocusTraversalPolicy extends FocusTraversalPolicy {

    private final ArrayList<Component> order = new ArrayList<>();
    private Component defaultComponent;

    public void addComponent(Component c) {
        order.add(c);
    }

    public void setDefaultComponent(Component c) {
        defaultComponent = c;
    }

    private boolean accepts(Component c) {
        return c.isVisible() && c.isEnabled() && c.isFocusable() && c.isDisplayable();
    }

    /**
     * Checks up to n candidates, wrapping with floorMod; e.g. n=3, from at index 2, dir=+1 tries
     * 0, 1, then 2 (from itself last). An unknown or null from starts at -1 or n, so the first
     * candidate is index 0 or n-1. Returns null when none is acceptable.
     */
    private Component step(Component from, int dir) {
        int n = order.size();
        if (n == 0) {
            return null;
        }
        int i = order.indexOf(from);
        if (i < 0) {
            i = dir > 0 ? -1 : n;
        }
        for (int k = 1; k <= n; k++) {
            Component c = order.get(Math.floorMod(i + dir * k, n));
            if (accepts(c)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        return step(c, 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        return step(c, -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return step(null, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return step(null, -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        // A default that is currently unacceptable (e.g. hidden) is ignored in favour of the first
        // acceptable component.
        if (defaultComponent != null && accepts(defaultComponent)) {
            return defaultComponent;
        }
        return getFirstComponent(root);
    }
}
