/*
 * Declares another empty package-private class with no members.
 */
package com.netease.npnssdk.alias;

class EmptyPlaceholder {
}
