/*
 * Pairs a choice's text with a selected flag, both settable. The flag starts false, and its getter
 * is getSelected rather than isSelected.
 */
package com.braravia.jjcm.model;

public class Choices {
    private String choice;
    private boolean selected;

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
