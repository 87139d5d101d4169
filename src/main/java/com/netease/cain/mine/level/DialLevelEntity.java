/*
 * Carries one user's level state from LevelRegistry.getDialLevel to the dial and the header text.
 * The experience fields are raw totals: DialLevelView computes progress as (current - levelStart)
 * / (needed + current - levelStart), so neededExperienceToUpdate is what remains to reach the next
 * level.
 */
package com.netease.cain.mine.level;

public class DialLevelEntity {
    private int levelStartExperience;
    /**
     * When true, the dial shows full progress and its centre label shows the next level number.
     */
    private boolean maxLevel;
    private int currentLevel;
    private int nextLevel;
    private int currentExperience;
    private int neededExperienceToUpdate;

    public int getLevelStartExperience() {
        return levelStartExperience;
    }

    public void setLevelStartExperience(int levelStartExperience) {
        this.levelStartExperience = levelStartExperience;
    }

    public boolean isMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(boolean maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getCurrentExperience() {
        return currentExperience;
    }

    public void setCurrentExperience(int currentExperience) {
        this.currentExperience = currentExperience;
    }

    public int getNeededExperienceToUpdate() {
        return neededExperienceToUpdate;
    }

    public void setNeededExperienceToUpdate(int neededExperienceToUpdate) {
        this.neededExperienceToUpdate = neededExperienceToUpdate;
    }
}
