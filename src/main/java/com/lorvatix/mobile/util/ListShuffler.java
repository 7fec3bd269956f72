/*
 * Randomly permutes Shuffleable items with a descending swap loop, creating a new SecureRandom on
 * each call. The list itself is only read: each step calls swapWith on two elements, so what
 * changes is whatever the elements exchange. The filtered variants skip any step where either
 * chosen element matches the predicate, so matching elements never take part in a swap. The
 * matching methods build that predicate from a set and a BiPredicate.
 */
package com.lorvatix.mobile.util;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Fisher–Yates shuffle
 */
public class ListShuffler {

    interface Predicate<T> {
        boolean test(T t);
    }

    public interface BiPredicate<T, S> {
        boolean test(T t, S s);
    }

    /**
     * Only the first size elements take part, so size must not exceed list.size(). nextInt(i)
     * yields 0 to i-1, so an element may be swapped with itself.
     */
    public static <T extends Shuffleable> void shuffle(List<T> list, int size) {
        Random rd = new SecureRandom();
        for (int i = size; i > 1; i--) {
            int index = rd.nextInt(i);
            list.get(i - 1).swapWith(list.get(index));
        }
    }

    public static <T extends Shuffleable> void shuffleFromWithFilter(List<T> list, int start, Predicate<T> predicate) {
        Random rd = new SecureRandom();
        // Works on the tail that starts at index start, with i counting positions relative to
        // start. If the tail has fewer than two elements, nothing happens.
        for (int i = list.size() - start; i > 1; i--) {
            int index = rd.nextInt(i);
            if (predicate.test(list.get(index + start)) ||
                    predicate.test(list.get(i - 1 + start))) {
                continue;
            }
            list.get(i - 1 + start).swapWith(list.get(index + start));
        }
    }

    public static <T extends Shuffleable> void shuffleWithFilter(List<T> list, Predicate<T> predicate) {
        Random rd = new SecureRandom();
        for (int i = list.size(); i > 1; i--) {
            int index = rd.nextInt(i);
            if (predicate.test(list.get(index)) ||
                    predicate.test(list.get(i - 1))) {
                continue;
            }
            list.get(i - 1).swapWith(list.get(index));
        }
    }


    @SuppressWarnings("NullableProblems")
    public static <T extends Shuffleable, S> void shuffleMatching(List<T> list, final Set<S> s, final BiPredicate<T, S> matcher) {
        shuffleWithFilter(list, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                // An element matches if it matches any member of the set, so an empty set matches
                // nothing and the result is an unfiltered shuffle.
                for (S sh : s) {
                    if (matcher.test(t, sh)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @SuppressWarnings("NullableProblems")
    public static <T extends Shuffleable, S> void shuffleMatchingFrom(List<T> list, final Set<S> s,
                                                                      final BiPredicate<T, S> matcher, int from) {
        Random rd = new SecureRandom();
        // Example with from = 3 on six items: this loop shuffles positions 0 to 2 without a
        // filter, then the filtered pass shuffles positions 3 to 5, so no swap crosses index 3.
        for (int i = from; i > 1; i--) {
            int index = rd.nextInt(i);
            list.get(i - 1).swapWith(list.get(index));
        }
        shuffleFromWithFilter(list, from, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                for (S sh : s) {
                    if (matcher.test(t, sh)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

}
