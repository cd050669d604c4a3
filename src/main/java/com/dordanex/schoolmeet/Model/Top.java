package com.dordanex.schoolmeet.Model;

/**
 * A top answer of the Realtime Database node TopAnswer/<questionId>, stored like an Answer.
 */
public class Top extends Answer {
}
