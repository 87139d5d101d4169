package com.netease.cain.entity;

/**
 * One entry of a winner list; no caller reads its fields yet.
 */
public class ItemWinnerEntity {
}
