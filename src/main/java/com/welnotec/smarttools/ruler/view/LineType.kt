/*
 * Tick mark sizes a ruler draws: short, middle and long graduations.
 */
package com.welnotec.smarttools.ruler.view

enum class LineType { SMALL, MEDIUM, LARGE }
