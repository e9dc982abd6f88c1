/*
 * Holds a model name with two width-height pairs, all set once in the constructor; there are no
 * setters, so changing a value needs a new instance.
 */
package com.fenvinor.applibs.entity.model;

public class CreateProgramWH {

    private String modelName;
    private int width;
    private int height;
    private int sWidth;
    private int sHeight;

    /**
     * Stored as given; nothing relates sWidth and sHeight to width and height.
     */
    public CreateProgramWH(String modelName, int width, int height, int sWidth, int sHeight){
        this.modelName = modelName;
        this.width = width;
        this.height = height;
        this.sWidth = sWidth;
        this.sHeight = sHeight;
    }

    public String getModelName() {
        return modelName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getsWidth() {
        return sWidth;
    }

    public int getsHeight() {
        return sHeight;
    }
}
