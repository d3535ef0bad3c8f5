/*
 * Orders Exercise objects by name with case-sensitive String.compareTo; a null name throws
 * NullPointerException.
 */
package br.com.melmera.socialshare.entities;

import java.util.Comparator;

public class ExerciseComparator implements Comparator<Exercise> {

    @Override
    public int compare(Exercise exercise1, Exercise exercise2) {
        return exercise1.getName().compareTo(exercise2.getName());
    }

}
