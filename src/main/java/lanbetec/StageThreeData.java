/*
 * Supplies one stage's fixed layout tables and loads them into caller-owned buffers. The
 * constructor does all the work: it copies the rows of each of five tables into the matching array
 * argument and records each table's row count on the canvas or enemy group. Consumers then read
 * only the first count entries of each buffer, so the copies and counts must stay in step.
 */
package lanbetec;

public class StageThreeData {

    // Layout tables of this stage, copied into the buffers handed to the constructor.
    int[][] tileRects = {{4,136,145,22,7},{4,170,180,22,6},{4,204,214,22,6},{4,410,420,38,5},
    {1,12,31,-1,7},{1,30,48,60,2},{1,282,299,48,3},{1,483,502,1,7},{2,482,510,58,4},{2,458,490,58,4},{2,363,397,92,1},{2,218,252,70,3},
    {2,200,234,22,7},{2,174,208,22,7},{2,150,184,22,7},{2,18,52,46,5},{3,494,512,46,5},{3,458,474,22,7},{3,427,444,34,6},
    {3,414,432,34,6},{3,474,482,34,6},{3,408,424,82,2},{3,366,384,70,3},{3,331,349,46,5},{3,319,336,46,5},{3,304,324,46,5},
    {3,282,300,34,6},{3,258,276,82,2},{3,101,118,34,6},{3,88,106,34,6},{3,75,93,34,6},{3,63,80,34,6},{3,42,58,22,7},
    {3,82,100,70,3},{3,62,80,82,2},{3,42,60,92,1},{5,195,205,94,1},{6,50,65,58,4},{6,230,245,22,7}};
    
    int[][] labelRows = {{3,0,0},{3,1,0},{3,2,0},{3,3,0},{3,4,0},{3,5,0},
    {3,6,0},{3,7,0},{3,8,0},{3,9,0},{3,10,0},{3,11,0},{3,12,0},{3,13,0},{3,14,0},{3,15,0},{3,16,0},{3,17,0},
    {3,18,0},{3,19,0},{3,20,0},{3,0,0},{3,21,0},{3,22,0},{3,23,0},{3,24,0},{3,25,0},
    {2,0,10},{2,1,10},{2,2,10},{2,3,10},{2,6,10},{2,7,10},
    {2,11,10},{2,12,10},{2,13,10},{2,14,10},{2,22,10},{2,23,10},{2,24,10},{2,25,10},
    {2,4,7},{2,5,7},{2,8,3},{2,9,4},{2,10,4},{2,15,7},{2,16,7},{2,17,6},{2,18,5},{2,19,6},{2,20,7},{2,21,7}
    };

    int[][] frameRows = {{1,20,7,1},{1,45,7,1},{1,45,2,1},{1,50,1,1},{1,67,2,1},{1,90,3,1},{1,92,6,1},{1,105,6,1},{1,170,7,1},{1,185,7,1},{1,150,0,1},
    {1,230,3,1},{1,240,3,1},{1,265,2,1},{1,290,3,1},{1,290,6,1},{1,320,5,1},{1,318,0,1},
    {1,375,3,1},{1,420,6,1},{1,475,4,1},{1,495,0,1},{1,485,7,1},{1,465,7,1},{1,1,0,1},
    {2,340,5,1},{4,490,7,1}};

    int[][] timerRows = {{67,2},{418,6}};

    int[][] linkRows = {{2,170,7,2},{1,305,0,3},{1,485,4,3},{2,400,0,2}};

    /**
     * Each destination array must be at least as long as its table, or System.arraycopy throws
     * ArrayIndexOutOfBoundsException. Only the outer arrays are copied, so each buffer ends up
     * holding references to this object's row arrays, not copies of them. Slots past each table's
     * length keep whatever they held before.
     */
    public StageThreeData(GameCanvas vu, EnemyGroup enemies, int[][] tileRects,
            int[][] labelRows, int[][] frameRows, int[][] linkRows, int[][] timerRows) {

        System.arraycopy(this.tileRects, 0, tileRects, 0, this.tileRects.length);
        vu.platformCount = this.tileRects.length;

        System.arraycopy(this.labelRows, 0, labelRows, 0, this.labelRows.length);
        vu.extraCount = this.labelRows.length;

        System.arraycopy(this.frameRows, 0, frameRows, 0, this.frameRows.length);
        vu.obstacleCount = this.frameRows.length;

        System.arraycopy(this.linkRows, 0, linkRows, 0, this.linkRows.length);
        // The link table's length goes to the enemy group, not the canvas.
        enemies.enemyCount = this.linkRows.length;

        System.arraycopy(this.timerRows, 0, timerRows, 0, this.timerRows.length);
        // For example, timerRows has two rows, so only timerRows[0] and timerRows[1] of the buffer
        // are replaced and vu.enemyCount becomes 2.
        vu.enemyCount = this.timerRows.length;
    }
}
