/*
 * Adds nothing to UnityPlayerNativeActivity; it only names it within this package.
 */
package com.quaririx.boozeguru;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
