/*
 * Contract for objects with a switchable edit mode, shared by collection fragments and adapters.
 */
package com.netease.cain.mine.base;

public interface Editable2 {

    void toggleEditMode();

    boolean isEditMode();
}
