/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

class Placeholder {
}
