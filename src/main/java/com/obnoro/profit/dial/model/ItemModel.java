package com.obnoro.profit.dial.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One item of a watch-face view as ParseItemFile reads it from the layout JSON. Its images are
 * the files of the asset folder rootPath + path, or that single file when it is no folder.
 */
public class ItemModel {
    private String color;
    private int height;
    private int width;
    private String path;
    private int para;
    private int showNum;
    private int posX;
    private int posY;
    private int itemType;
    private String pictureType;
    /**
     * Offset of the item's bitmap data in the createBytes output. It is set while packing.
     */
    private int address;
    private int id;
    private List<Bitmap> bmpList = new ArrayList<>();

    /**
     * Each image of the item merged over the background at the item's position, in file-name
     * order, e.g. the ten digits of a step counter.
     */
    public void makeBitmaps(Bitmap background, String rootPath) {
        bmpList.clear();
        for (String file : imageFiles(rootPath)) {
            Bitmap image = loadImage(file);
            if (image != null) {
                bmpList.add(ParseItemFile.merageBitmap(background, image, posX, posY));
            }
        }
    }

    /**
     * The item's first image drawn over bitmap at the item's position, for the preview.
     */
    public Bitmap margeBackground(Bitmap bitmap, String rootPath) {
        List<String> files = imageFiles(rootPath);
        Bitmap image = files.isEmpty() ? null : loadImage(files.get(0));
        if (image == null) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(image, posX, posY, null);
        return result;
    }

    private List<String> imageFiles(String rootPath) {
        String folder = rootPath + path;
        List<String> files = new ArrayList<>();
        try {
            String[] names = ParseItemFile.asset.list(folder);
            Arrays.sort(names);
            for (String name : names) {
                files.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (files.isEmpty()) {
            files.add(folder);
        }
        return files;
    }

    private Bitmap loadImage(String file) {
        try (InputStream in = ParseItemFile.asset.open(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Bitmap> getBmpList() {
        return bmpList;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPara() {
        return para;
    }

    public void setPara(int para) {
        this.para = para;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }
}
