package com.quaririx.boozeguru;

/**
 * Adds nothing; it neither starts nor finishes another activity, so the results of the screens
 * that GameStartActivity opens come back to it.
 */
public class UnityPlayerProxyActivity extends UnityPlayerActivity
{
}
