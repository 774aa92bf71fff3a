/*
 * Declares an empty final class with no members.
 */
package com.dh.res;

public final class ResourceIndex
{
}
