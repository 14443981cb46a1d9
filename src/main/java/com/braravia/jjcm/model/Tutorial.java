/*
 * Holds a single showTutorial string behind a plain getter and setter.
 */
package com.braravia.jjcm.model;

public class Tutorial {

    private String showTutorial;

    public String getShowTutorial() {
        return showTutorial;
    }

    public void setShowTutorial(String showTutorial) {
        this.showTutorial = showTutorial;
    }
}
