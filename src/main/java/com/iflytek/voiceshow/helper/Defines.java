/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.iflytek.voiceshow.helper;

public class Defines
{
}
