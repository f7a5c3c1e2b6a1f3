package com.example.littleGame.operation;

/**
 * Life of a Task: NONE until its first update, RUNNING while counting down, OVER once fired,
 * CANCEL when cancelled.
 */
public enum TaskState {
    NONE, RUNNING, OVER, CANCEL
}
