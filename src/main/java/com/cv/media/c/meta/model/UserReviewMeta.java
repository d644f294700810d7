package com.cv.media.c.meta.model;

public class UserReviewMeta {
}
