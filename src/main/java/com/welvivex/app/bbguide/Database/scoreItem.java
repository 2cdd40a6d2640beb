/*
 * Holds four task counts and four scores as plain ints that are fixed at construction, since only
 * getters follow; the no-argument constructor leaves all eight at zero.
 */
package com.welvivex.app.bbguide.Database;

public class scoreItem {

    private int task_1_count;
    private int task_2_count;
    private int task_3_count;
    private int task_4_count;

    private int score_1;
    private int score_2;
    private int score_3;
    private int score_4;

    public scoreItem(){
    }

    /**
     * Arguments go in order: the four task counts, then the four scores, e.g. (3,1,0,0,10,5,0,0)
     * sets task 1 count to three and score 1 to ten.
     */
    public scoreItem(int tc1, int tc2, int tc3, int tc4, int s1, int s2, int s3, int s4){
        task_1_count = tc1;
        task_2_count = tc2;
        task_3_count = tc3;
        task_4_count = tc4;
        score_1 = s1;
        score_2 = s2;
        score_3 = s3;
        score_4 = s4;
    }

    public int gettask_1_count(){return task_1_count;}
    public int gettask_2_count(){return task_2_count;}
    public int gettask_3_count(){return task_3_count;}
    public int gettask_4_count(){return task_4_count;}

    public int getscore_1(){return score_1;}
    public int getscore_2(){return score_2;}
    public int getscore_3(){return score_3;}
    public int getscore_4() {return score_4;}

}
