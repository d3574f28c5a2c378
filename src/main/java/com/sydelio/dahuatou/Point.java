/*
 * Plain holder of two package-visible int fields, tz and count.
 */
package com.sydelio.dahuatou;

class Point {
    int tz;
    int count;
}
