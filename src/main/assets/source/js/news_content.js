/*
 * Article page of NewsDetailActivity (rs/content_template.html). Talks to the activity through
 * its "newsDetail" interface (loadImg, saveVoteId, saveFontInfo) and offers what the activity
 * calls: associate.votebind / plustoright / righttoplus, drawLoadingProgress and
 * drawLoadingComplete.
 */
(function () {
  var app = window.newsDetail;

  function byId(id) { return document.getElementById(id); }

  // Images: each article image goes where the body names it (<!--IMG#n-->); the others stay in
  // the list below the body.
  function placeImages() {
    var content = byId('content');
    if (!content) return;
    var walker = document.createTreeWalker(content, NodeFilter.SHOW_COMMENT, null, false);
    var comments = [];
    while (walker.nextNode()) comments.push(walker.currentNode);
    comments.forEach(function (c) {
      var m = /^\s*IMG#(\d+)\s*$/.exec(c.nodeValue);
      if (!m) return;
      var figure = byId('img_' + m[1]);
      if (figure) c.parentNode.replaceChild(figure, c);
    });
    var list = byId('images');
    if (list && list.children.length === 0) list.parentNode.removeChild(list);
  }

  function loadImage(figure) {
    if (!figure || figure.getAttribute('data-state')) return;
    figure.setAttribute('data-state', 'loading');
    var holder = figure.querySelector('.img-holder');
    if (holder) holder.textContent = '图片加载中';
    var src = figure.getAttribute('data-src');
    if (app && app.loadImg) {
      app.loadImg(figure.id, src);
    } else {
      window.drawLoadingComplete(figure.id, '');
    }
  }

  function bindImages() {
    var figures = document.querySelectorAll('.img');
    Array.prototype.forEach.call(figures, function (figure) {
      var link = figure.querySelector('.img-link');
      if (link) {
        // Until the image is shown a tap loads it; afterwards the img:// link opens the viewer.
        link.addEventListener('click', function (e) {
          if (figure.getAttribute('data-state') !== 'done') {
            e.preventDefault();
            loadImage(figure);
          }
        });
      }
      if (pageConfig.enableImg) loadImage(figure);
    });
  }

  window.drawLoadingProgress = function (appId, progress) {
    var figure = byId(appId);
    var holder = figure && figure.querySelector('.img-holder');
    if (holder) holder.textContent = '图片加载中 ' + progress + '%';
  };

  // local is the saved file ("file://...") or empty, then the image comes from its own address.
  window.drawLoadingComplete = function (appId, local) {
    var figure = byId(appId);
    if (!figure) return;
    var holder = figure.querySelector('.img-holder');
    var img = document.createElement('img');
    img.src = local ? local : figure.getAttribute('data-src');
    if (holder) holder.parentNode.replaceChild(img, holder);
    figure.setAttribute('data-state', 'done');
  };

  // Videos in the body become a tap that the activity plays (video://http//host/file#0).
  function bindVideos() {
    var videos = document.querySelectorAll('#content video');
    Array.prototype.forEach.call(videos, function (video) {
      var src = video.getAttribute('src');
      if (!src) {
        var source = video.querySelector('source');
        src = source ? source.getAttribute('src') : null;
      }
      if (!src) return;
      var link = document.createElement('a');
      link.className = 'video';
      link.textContent = '点击播放视频';
      link.href = 'video://' + src.replace('://', '//') + '#0';
      video.parentNode.replaceChild(link, video);
    });
  }

  // Votes: a choice is kept by the activity (saveVoteId) and the results are shown at once.
  function voteItems(voteid) {
    var votes = (newsData.article && newsData.article.votes) || [];
    for (var i = 0; i < votes.length; i++) {
      if (String(votes[i].voteid) === String(voteid)) return votes[i].voteitem || [];
    }
    return [];
  }

  function itemCount(item) {
    if (item == null || typeof item !== 'object') return 0;
    return Number(item.num || item.count || 0);
  }

  function showVoteResult(voteid, items, chosen) {
    var box = byId('vote_' + voteid);
    if (!box) return;
    var links = box.querySelectorAll('.vote-item');
    Array.prototype.forEach.call(links, function (link, i) {
      var count = itemCount(items[i]) + (i === chosen ? 1 : 0);
      link.querySelector('.vote-num').textContent = count + '票';
      if (i === chosen) link.className += ' chosen';
    });
    box.setAttribute('data-voted', '1');
  }

  function bindVotes() {
    var boxes = document.querySelectorAll('.vote');
    Array.prototype.forEach.call(boxes, function (box) {
      var voteid = box.getAttribute('data-voteid');
      var links = box.querySelectorAll('.vote-item');
      Array.prototype.forEach.call(links, function (link, i) {
        link.addEventListener('click', function (e) {
          e.preventDefault();
          if (box.getAttribute('data-voted')) return;
          if (app && app.saveVoteId) app.saveVoteId(parseInt(voteid, 10));
          showVoteResult(voteid, voteItems(voteid), i);
        });
      });
    });
  }

  window.associate = {
    // Results of a vote already taken: content is the JSON list of its items.
    votebind: function (content, voteid) {
      var items = [];
      try { items = JSON.parse(content); } catch (e) {}
      showVoteResult(voteid, items, -1);
    },
    // The column is followed.
    plustoright: function () {
      var button = byId('column-follow');
      if (!button) return;
      button.className = 'column-follow followed';
      button.textContent = '已关注';
    },
    // The column is not followed.
    righttoplus: function () {
      var button = byId('column-follow');
      if (!button) return;
      button.className = 'column-follow';
      button.textContent = '+ 关注';
    }
  };

  // Text size levels start at 1; the activity keeps the choice.
  window.setFontInfo = function (level) {
    document.body.className = document.body.className.replace(/\bfont-\d+\b/, '') + ' font-' + level;
    if (app && app.saveFontInfo) app.saveFontInfo(level);
  };

  placeImages();
  bindImages();
  bindVideos();
  bindVotes();
})();
