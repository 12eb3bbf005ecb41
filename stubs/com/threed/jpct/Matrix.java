/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

/**
 * A 3x3 rotation matrix; each rotation is multiplied on the right of the current one.
 */
public class Matrix {
    /**
     * Only 3x3 here, while jPCT's Matrix is 4x4.
     */
    private float[][] m = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    public float get(int row, int column) {
        return m[row][column];
    }

    public void setIdentity() {
        m = new Matrix().m;
    }

    public void rotateX(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        multiply(new float[][]{{1, 0, 0}, {0, c, -s}, {0, s, c}});
    }

    public void rotateY(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        multiply(new float[][]{{c, 0, s}, {0, 1, 0}, {-s, 0, c}});
    }

    public void rotateZ(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        multiply(new float[][]{{c, -s, 0}, {s, c, 0}, {0, 0, 1}});
    }

    private void multiply(float[][] r) {
        float[][] result = new float[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++)
                    result[i][j] += m[i][k] * r[k][j];
        m = result;
    }
}
