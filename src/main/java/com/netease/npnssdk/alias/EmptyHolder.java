/*
 * Declares an empty package-private class with no members.
 */
package com.netease.npnssdk.alias;

class EmptyHolder {
}
