package com.example.littleGame;

/**
 * Portrait mini-game screen.
 */
public class MiniGamePortrait extends MiniGameActivity {
}
