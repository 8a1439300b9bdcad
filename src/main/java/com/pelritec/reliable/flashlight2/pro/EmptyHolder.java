/*
 * Declares an empty package-private class with no members.
 */
package com.pelritec.reliable.flashlight2.pro;

class EmptyHolder
{
}
