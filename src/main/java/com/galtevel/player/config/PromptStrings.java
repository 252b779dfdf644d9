/*
 * Static text constants shared across the app, including a checkbox label and a notice message.
 */
package com.galtevel.player.config;

public class PromptStrings {

    public static String scrambledValue = "REPLACE_WITH_KEY";

    public static String statementCheckBoxLabel = "statement check box";

    public static String hasNewCodeMessage = "has new code to use";

}
