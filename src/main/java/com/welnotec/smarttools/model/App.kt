/*
 * Plain mutable holder pairing a name and package name with an Int drawable and a Class.
 */
package com.welnotec.smarttools.model

class App(var name: String, var packageName: String, var drawable: Int, var className: Class<*>)
