/*
 * Ad event actions, each with a text key used in the uploaded counts and a numeric id.
 * valueOf(int) maps an id back to its action and returns Undefined when no id matches.
 */
package com.calsanex.libs.analytics;

public enum  YAdAction {

    Undefined("undefined", 0),

    Load("load", 1),

    Show("show", 2),

    Error("error", 3),

    Clicked("click",4),

    Close("close", 5),

    Reward("reward", 6),

    PlayStart("play",7),

    PlayErr("playerr", 8),

    ;

    private String value = "";

    private int id = 0;

    private YAdAction(String value, int id){
        this.value = value;
        this.id=id;
    }

    public  static  YAdAction valueOf(int intValue){
        YAdAction[] adActions = values();
        for (YAdAction adAction : adActions) {
            if (adAction.id == intValue) {
                return adAction;
            }
        }
        return Undefined;
    }


    /**
     * This overloads Object.equals rather than overriding it, and compares the two text keys.
     */
    public boolean equals(YAdAction who){
        return who.toString().equals(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
