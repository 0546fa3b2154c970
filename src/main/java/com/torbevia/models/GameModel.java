/*
 * Immutable holder for one game entry made of four strings (type, name, image and game). Of these,
 * only the image is read elsewhere in this code, by the grid adapter.
 */
package com.torbevia.models;

public class GameModel {

    private final String mType, mName, mImage, mGame;

    public GameModel(String type, String name, String image, String game) {
        mType = type;
        mName = name;
        mImage = image;
        mGame = game;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getImage() {
        return mImage;
    }

    public String getGame() {
        return mGame;
    }
}
