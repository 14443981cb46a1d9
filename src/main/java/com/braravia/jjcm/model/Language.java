/*
 * Holds one language option: a numeric id, a display name and a selected flag, all settable. The
 * flag's getter is named getIsSelected, so bean-based tools see a property called isSelected
 * rather than selected.
 */
package com.braravia.jjcm.model;

/**
 * languageId 1 is English, 2 is Malay.
 */
public class Language {
    private int languageId;
    private String languageName;
    private boolean isSelected;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
