package com.example.littleGame;

/**
 * Landscape mini-game screen.
 */
public class MiniGameLandscape extends MiniGameActivity {
}
