/*
 * A list of news posts with next and previous offsets and a last id.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class News {
    public List<NewsModel> posts;
    public  int next_offset;
    public  int previous_offset;
    public int last_id;
}
