/*
 * Serializable holder for one feed response: a list of article items, two topic lists and a flag.
 * Each list starts null and is stored and returned by reference, so callers share the same list
 * instances.
 */
package com.netease.cain.news.entity;

import com.netease.cain.entity.JingXuanEntity;

import java.io.Serializable;
import java.util.List;

public class NewsFocusEntity
  implements Serializable
{
  /**
   * A fixed value keeps earlier serialized instances readable; changing it makes them fail to
   * deserialize.
   */
  private static final long serialVersionUID = 2037214723178857028L;
  private List<NewsItemEntity> articleList;
  private List<JingXuanEntity> topTopicList;
  private List<JingXuanEntity> recommendTopicList;
  /**
   * Stays false unless it is set.
   */
  private boolean systemRecommendTopic;

  public List<NewsItemEntity> getArticleList()
  {
    return this.articleList;
  }

  public void setArticleList(List<NewsItemEntity> articleList)
  {
    this.articleList = articleList;
  }

  public List<JingXuanEntity> getTopTopicList()
  {
    return this.topTopicList;
  }

  public void setTopTopicList(List<JingXuanEntity> topTopicList)
  {
    this.topTopicList = topTopicList;
  }

  public List<JingXuanEntity> getRecommendTopicList()
  {
    return this.recommendTopicList;
  }

  public void setRecommendTopicList(List<JingXuanEntity> recommendTopicList)
  {
    this.recommendTopicList = recommendTopicList;
  }

  public boolean isSystemRecommendTopic()
  {
    return this.systemRecommendTopic;
  }

  public void setSystemRecommendTopic(boolean systemRecommendTopic)
  {
    this.systemRecommendTopic = systemRecommendTopic;
  }
}
