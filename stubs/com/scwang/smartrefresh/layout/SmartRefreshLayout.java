/*
 * Stand-in for the pull-to-refresh layout library's SmartRefreshLayout, which no registry here
 * serves. HomeFragment only declares a field of this type and never sets it, so the class is empty.
 */
package com.scwang.smartrefresh.layout;

public class SmartRefreshLayout {
}
