/*
 * An immutable profile that is only created through Builder. A Builder can start from an existing
 * profile, so a caller can change one field, keep the rest and build a new profile. build() copies
 * the builder's current fields into the profile.
 */
package com.zenvitec.buzzad.benefit.core.models;

/**
 * The user as the ad service targets them. Unset fields are null.
 */
public class UserProfile {
    private final String userId;
    private final Gender gender;
    private final Integer birthYear;

    /**
     * Fields are copied at build time, so later changes to the same builder do not alter profiles
     * already built.
     */
    private UserProfile(Builder builder) {
        this.userId = builder.userId;
        this.gender = builder.gender;
        this.birthYear = builder.birthYear;
    }

    public String getUserId() {
        return userId;
    }

    public Gender getGender() {
        return gender;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public enum Gender {
        MALE, FEMALE
    }

    public static class Builder {
        private String userId;
        private Gender gender;
        private Integer birthYear;

        /**
         * Starts from the fields of base, which may be null.
         */
        public Builder(UserProfile base) {
            if (base != null) {
                userId = base.userId;
                gender = base.gender;
                birthYear = base.birthYear;
            }
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder gender(Gender gender) {
            this.gender = gender;
            return this;
        }

        /**
         * A boxed Integer, so null means unset. BuzzAdBenefitCore leaves the birth-year header out
         * when this is null.
         */
        public Builder birthYear(Integer birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
