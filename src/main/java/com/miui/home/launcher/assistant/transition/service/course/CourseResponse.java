/*
 * Holds the parsed course data that CourseItem builds with fastjson from the provider's "data"
 * column. Its nested static classes mirror the nesting of the JSON: the response holds content,
 * content holds the current week, and the current week holds lists of course entries (each with
 * its own sections and weeks) and of section times. There is no logic beyond getters and setters,
 * and the bean property names come from those accessor names. Instances are built on a background
 * thread and then handed to AssistHolderController and to a card view on the main thread; nothing
 * in these classes guards concurrent access.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;

import java.util.List;

/**
 * Being a DisplayServiceResponse, it can go wherever that type is expected, and it inherits
 * whatever that class declares.
 */
public class CourseResponse extends DisplayServiceResponse {

    /**
     * Primitive fields keep their Java defaults (0, 0.0 or false) when the JSON has no matching
     * key.
     */
    private int cardId;
    /**
     * cardVersion and cardTitle are typed Object, so they keep whatever value the parser produces
     * for the key, with no conversion; readers must check the runtime type before using them.
     */
    private Object cardVersion;
    /**
     * Null when the JSON has no content object, so readers have to check it before going deeper.
     */
    private ContentBean content;
    private Object cardTitle;
    private String serviceKey;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public Object getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(Object cardVersion) {
        this.cardVersion = cardVersion;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public Object getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(Object cardTitle) {
        this.cardTitle = cardTitle;
    }

    /**
     * Static nested, so it can be created without an enclosing CourseResponse; it relies on the
     * implicit no-arg constructor.
     */
    public static class ContentBean {

        private long version;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        private String firstDate;
        /**
         * An int, not a boolean, so it holds whatever number the JSON sends.
         */
        private int isRefreshData;
        /**
         * courseTitle is a plain string, stored as sent.
         */
        private String courseTitle;
        /**
         * This presentWeek is separate from the one in CurrentWeekCourseBean; each is filled from
         * its own JSON level, and nothing keeps the two in step.
         */
        private int presentWeek;
        /**
         * score is the only floating-point value in these classes.
         */
        private double score;
        private int dayOfWeek;
        private int courseStatus;
        /**
         * A long, matching the long courseId in CourseInfosBean.
         */
        private long currentCourseId;
        /**
         * With the accessors isTemplateTitle() and setTemplateTitle(), the JavaBean property name
         * for this field is "templateTitle", not the field name.
         */
        private boolean isTemplateTitle;

        /**
         * Null when the JSON has no matching object.
         */
        private CurrentWeekCourseBean currentWeekCourse;

        public CurrentWeekCourseBean getCurrentWeekCourse() {
            return currentWeekCourse;
        }

        public void setCurrentWeekCourse(CurrentWeekCourseBean currentWeekCourse) {
            this.currentWeekCourse = currentWeekCourse;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getFirstDate() {
            return firstDate;
        }

        public void setFirstDate(String firstDate) {
            this.firstDate = firstDate;
        }

        public int getIsRefreshData() {
            return isRefreshData;
        }

        public void setIsRefreshData(int isRefreshData) {
            this.isRefreshData = isRefreshData;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getPresentWeek() {
            return presentWeek;
        }

        public void setPresentWeek(int presentWeek) {
            this.presentWeek = presentWeek;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public int getCourseStatus() {
            return courseStatus;
        }

        public void setCourseStatus(int courseStatus) {
            this.courseStatus = courseStatus;
        }

        public long getCurrentCourseId() {
            return currentCourseId;
        }

        public void setCurrentCourseId(long currentCourseId) {
            this.currentCourseId = currentCourseId;
        }

        public boolean isTemplateTitle() {
            return isTemplateTitle;
        }

        public void setTemplateTitle(boolean templateTitle) {
            isTemplateTitle = templateTitle;
        }

        /**
         * Also static, so the parser can create it on its own; it holds the week-level values and
         * the two lists below.
         */
        public static class CurrentWeekCourseBean {

            private int presentWeek;
            private int presentDay;
            private int totalWeek;
            /**
             * serverTime is stored as an int, while the semester start and end below are longs;
             * values are held at those widths.
             */
            private int serverTime;
            private int isWeekend;
            private long semesterStartTime;
            private long semesterEndTime;
            /**
             * Kept as a string, like firstDate, and left unparsed.
             */
            private String currentWeekSunday;
            /**
             * afternoon_num and night_num use underscores while morningNum is camelCase; property
             * names come from the accessors as written, so renaming an accessor changes which JSON
             * key fills the field.
             */
            private int afternoon_num;
            private int morningNum;
            private int night_num;
            /**
             * Either list is null when its key is missing and empty when the JSON holds an empty
             * array.
             */
            private List<CourseInfosBean> courseInfos;
            private List<SectionTimesBean> sectionTimes;

            public int getPresentWeek() {
                return presentWeek;
            }

            public void setPresentWeek(int presentWeek) {
                this.presentWeek = presentWeek;
            }

            public int getPresentDay() {
                return presentDay;
            }

            public void setPresentDay(int presentDay) {
                this.presentDay = presentDay;
            }

            public int getTotalWeek() {
                return totalWeek;
            }

            public void setTotalWeek(int totalWeek) {
                this.totalWeek = totalWeek;
            }

            public int getServerTime() {
                return serverTime;
            }

            public void setServerTime(int serverTime) {
                this.serverTime = serverTime;
            }

            public int getIsWeekend() {
                return isWeekend;
            }

            public void setIsWeekend(int isWeekend) {
                this.isWeekend = isWeekend;
            }

            public long getSemesterStartTime() {
                return semesterStartTime;
            }

            public void setSemesterStartTime(long semesterStartTime) {
                this.semesterStartTime = semesterStartTime;
            }

            public long getSemesterEndTime() {
                return semesterEndTime;
            }

            public void setSemesterEndTime(long semesterEndTime) {
                this.semesterEndTime = semesterEndTime;
            }

            public String getCurrentWeekSunday() {
                return currentWeekSunday;
            }

            public void setCurrentWeekSunday(String currentWeekSunday) {
                this.currentWeekSunday = currentWeekSunday;
            }

            public int getAfternoon_num() {
                return afternoon_num;
            }

            public void setAfternoon_num(int afternoon_num) {
                this.afternoon_num = afternoon_num;
            }

            public int getMorningNum() {
                return morningNum;
            }

            public void setMorningNum(int morningNum) {
                this.morningNum = morningNum;
            }

            public int getNight_num() {
                return night_num;
            }

            public void setNight_num(int night_num) {
                this.night_num = night_num;
            }

            public List<CourseInfosBean> getCourseInfos() {
                return courseInfos;
            }

            public void setCourseInfos(List<CourseInfosBean> courseInfos) {
                this.courseInfos = courseInfos;
            }

            public List<SectionTimesBean> getSectionTimes() {
                return sectionTimes;
            }

            public void setSectionTimes(List<SectionTimesBean> sectionTimes) {
                this.sectionTimes = sectionTimes;
            }

            /**
             * One element of courseInfos, with the course's own fields plus its sections and
             * weeks.
             */
            public static class CourseInfosBean {

                private long userId;
                private String deviceId;
                private String name;
                private String position;
                private String teacher;
                private String style;
                /**
                 * day is a plain int, stored as sent.
                 */
                private int day;
                private long courseId;
                private long csId;
                /**
                 * Null when the key is missing, like the other lists.
                 */
                private List<SectionsBean> sections;
                /**
                 * The elements are boxed Integers, so an element can be null if the JSON array
                 * contains null.
                 */
                private List<Integer> weeks;

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPosition() {
                    return position;
                }

                public void setPosition(String position) {
                    this.position = position;
                }

                public String getTeacher() {
                    return teacher;
                }

                public void setTeacher(String teacher) {
                    this.teacher = teacher;
                }

                public String getStyle() {
                    return style;
                }

                public void setStyle(String style) {
                    this.style = style;
                }

                public int getDay() {
                    return day;
                }

                public void setDay(int day) {
                    this.day = day;
                }

                public long getCourseId() {
                    return courseId;
                }

                public void setCourseId(long courseId) {
                    this.courseId = courseId;
                }

                public long getCsId() {
                    return csId;
                }

                public void setCsId(long csId) {
                    this.csId = csId;
                }

                public List<SectionsBean> getSections() {
                    return sections;
                }

                public void setSections(List<SectionsBean> sections) {
                    this.sections = sections;
                }

                public List<Integer> getWeeks() {
                    return weeks;
                }

                public void setWeeks(List<Integer> weeks) {
                    this.weeks = weeks;
                }

                /**
                 * Same three fields as SectionTimesBean but a separate class, so a change to one
                 * does not carry over to the other.
                 */
                public static class SectionsBean {

                    private int section;
                    /**
                     * Both times are kept as raw strings with no parsing, here and in
                     * SectionTimesBean.
                     */
                    private String startTime;
                    private String endTime;

                    public int getSection() {
                        return section;
                    }

                    public void setSection(int section) {
                        this.section = section;
                    }

                    public String getStartTime() {
                        return startTime;
                    }

                    public void setStartTime(String startTime) {
                        this.startTime = startTime;
                    }

                    public String getEndTime() {
                        return endTime;
                    }

                    public void setEndTime(String endTime) {
                        this.endTime = endTime;
                    }
                }
            }

            /**
             * One element of sectionTimes, a list that sits next to courseInfos rather than inside
             * a course entry.
             */
            public static class SectionTimesBean {

                private int section;
                /**
                 * Kept as strings, as sent; no time parsing happens in this class.
                 */
                private String startTime;
                private String endTime;

                public int getSection() {
                    return section;
                }

                public void setSection(int section) {
                    this.section = section;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }
            }
        }
    }
}
