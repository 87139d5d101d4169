/*
 * Thread page script (rs/bbs_content_template.html). Renders the floors of bbsData, later pages
 * handed over by dataSendBind, and the poll; talks to ForumThreadDetailFragment through the
 * JavaScript interface "ThreadDetail".
 */
(function () {
  var TYPE_REPLY = 1, TYPE_EDIT = 2, TYPE_COMMENT = 3, TYPE_REPORT = 4;
  var posts = {};

  function native() {
    return window.ThreadDetail || null;
  }

  function esc(s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
      .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  }

  function plainText(html) {
    var div = document.createElement('div');
    div.innerHTML = html || '';
    return (div.textContent || '').trim();
  }

  function floorNumber(post) {
    return parseInt(post.position || post.number, 10) || 0;
  }

  function floorLabel(post) {
    var n = floorNumber(post);
    return n === 1 ? '楼主' : n + '楼';
  }

  // Images wait for a tap unless they may load at once (setting, or Wi-Fi).
  function prepareImages(root) {
    var autoLoad = pageConfig.enableImg || pageConfig.iswifi;
    var imgs = root.querySelectorAll('img');
    for (var i = 0; i < imgs.length; i++) {
      var img = imgs[i];
      var src = img.getAttribute('src');
      if (!src || img.className.indexOf('smiley') >= 0) continue;
      img.setAttribute('data-src', src);
      if (!autoLoad) {
        img.removeAttribute('src');
        img.className += ' img-wait';
      }
      img.onclick = onImageClick;
    }
  }

  function onImageClick(e) {
    var img = e.currentTarget;
    var src = img.getAttribute('data-src');
    if (!img.getAttribute('src')) {
      img.setAttribute('src', src);
      img.className = img.className.replace(' img-wait', '');
    } else if (native()) {
      native().newWindowImg(src);
    }
    e.preventDefault();
    return false;
  }

  function renderPost(post) {
    var html = '<div class="floor" id="pid_' + esc(post.pid) + '" data-pid="' + esc(post.pid) + '">';
    html += '<div class="floor-head">';
    html += '<a class="author" href="cain://user?uid=' + esc(post.authorid) + '">' + esc(post.author) + '</a>';
    if (post.roleName) html += '<span class="role">' + esc(post.roleName) + '</span>';
    html += '<span class="floor-no">' + floorLabel(post) + '</span>';
    html += '</div>';
    html += '<div class="message">' + (post.message || '') + '</div>';
    var atts = post.attachmentList || [];
    for (var i = 0; i < atts.length; i++) {
      html += '<div class="attach"><img src="' + esc((atts[i].url || '') + (atts[i].attachment || '')) + '"></div>';
    }
    var comments = post.commentsList || [];
    if (comments.length) {
      html += '<div class="comments">';
      for (var j = 0; j < comments.length; j++) {
        html += '<p><span class="c-author">' + esc(comments[j].author) + '：</span>' + esc(comments[j].comment) + '</p>';
      }
      html += '</div>';
    }
    html += '<div class="floor-foot"><span class="time">' + (post.dateline || '') + '</span>';
    html += '<a class="more" href="javascript:void(0)" data-pid="' + esc(post.pid) + '">···</a></div>';
    html += '</div>';
    return html;
  }

  function renderPage(data, page) {
    var list = (data && data.postlist) || [];
    var html = '<div class="page" id="page_' + page + '" data-page="' + page + '">';
    if (page > 1) html += '<div class="page-mark">第' + page + '页</div>';
    for (var i = 0; i < list.length; i++) {
      posts[list[i].pid] = list[i];
      html += renderPost(list[i]);
    }
    html += '</div>';
    var wrap = document.createElement('div');
    wrap.innerHTML = html;
    var node = wrap.firstChild;
    prepareImages(node);
    bindMore(node);
    return node;
  }

  function bindMore(root) {
    var links = root.querySelectorAll('a.more');
    for (var i = 0; i < links.length; i++) {
      links[i].onclick = function (e) {
        showMenu(e.currentTarget);
        e.stopPropagation();
        return false;
      };
    }
  }

  // The per-floor menu: reply, comment, edit and report, as the post allows.
  function showMenu(anchor) {
    var post = posts[anchor.getAttribute('data-pid')];
    if (!post) return;
    var menu = document.getElementById('floor-menu');
    var items = [];
    if (post.allowshowreply !== '0') items.push([TYPE_REPLY, '回复']);
    if (post.allowshowcomment === '1') items.push([TYPE_COMMENT, '点评']);
    if (post.allowshowedit === '1') items.push([TYPE_EDIT, '编辑']);
    if (post.allowshowreport !== '0') items.push([TYPE_REPORT, '举报']);
    var html = '';
    for (var i = 0; i < items.length; i++) {
      html += '<a href="javascript:void(0)" data-type="' + items[i][0] + '">' + items[i][1] + '</a>';
    }
    menu.innerHTML = html;
    var links = menu.querySelectorAll('a');
    for (var j = 0; j < links.length; j++) {
      links[j].onclick = function (e) {
        var type = parseInt(e.currentTarget.getAttribute('data-type'), 10);
        hideMenu();
        var key = floorLabel(post) + ' ' + (post.author || '');
        if (native()) {
          native().post(type, '', String(post.pid), key, String(floorNumber(post)),
            type === TYPE_EDIT ? plainText(post.message) : '');
        }
        return false;
      };
    }
    var rect = anchor.getBoundingClientRect();
    menu.style.top = (rect.bottom + window.pageYOffset) + 'px';
    menu.style.display = 'block';
  }

  function hideMenu() {
    document.getElementById('floor-menu').style.display = 'none';
  }

  // The fragment resolves the poll (sorted options, single or multiple, state) on the first load
  // only; a later load of page 1 carries the raw poll, resolved here the same way.
  function resolvePoll(poll) {
    if (!poll || poll.polloptionsList || !poll.polloptions) return poll;
    var keys = Object.keys(poll.polloptions).sort(function (a, b) { return a - b; });
    poll.polloptionsList = keys.map(function (k) { return poll.polloptions[k]; });
    poll.isSingle = poll.maxchoices === '1';
    poll.des = poll.isSingle ? '单项选择' : '多项选择';
    poll.finished = (poll.expirations || 0) < Date.now() / 1000;
    poll.tm = poll.finished ? '投票已结束' : '投票进行中';
    return poll;
  }

  function renderPoll(poll) {
    var box = document.getElementById('poll');
    poll = resolvePoll(poll);
    if (!box || !poll || !poll.polloptionsList || !poll.polloptionsList.length) return;
    var type = poll.isSingle ? 'radio' : 'checkbox';
    var html = '<div class="poll-title">' + esc(poll.des || '投票') + '</div>';
    for (var i = 0; i < poll.polloptionsList.length; i++) {
      var o = poll.polloptionsList[i];
      html += '<label class="poll-option"><input type="' + type + '" name="poll" value="' + esc(o.polloptionid) + '"'
        + (poll.finished ? ' disabled' : '') + '> <span class="poll-name">' + esc(o.polloption) + '</span>'
        + ' <span class="poll-num">' + esc(o.votes) + '票</span></label>';
    }
    if (poll.tm) html += '<div class="poll-time">' + esc(poll.tm) + '</div>';
    if (!poll.finished) html += '<a class="poll-submit" href="javascript:void(0)">投票</a>';
    box.innerHTML = html;
    var submit = box.querySelector('.poll-submit');
    if (submit) {
      submit.onclick = function () {
        var checked = box.querySelectorAll('input:checked');
        var ids = [];
        for (var k = 0; k < checked.length; k++) ids.push(checked[k].value);
        if (!ids.length) {
          if (native()) native().ShowToast('请选择投票项');
          return false;
        }
        if (native()) native().vote(ids.join(','));
        return false;
      };
    }
  }

  // Called by the fragment after a successful vote with [{title, voteNum}].
  window.votebind = function (list) {
    var data = typeof list === 'string' ? JSON.parse(list) : list;
    var nums = document.querySelectorAll('#poll .poll-num');
    for (var i = 0; i < data.length && i < nums.length; i++) {
      nums[i].textContent = data[i].voteNum + '票';
    }
    var inputs = document.querySelectorAll('#poll input');
    for (var j = 0; j < inputs.length; j++) inputs[j].disabled = true;
    var submit = document.querySelector('#poll .poll-submit');
    if (submit) submit.parentNode.removeChild(submit);
  };

  window.popinvokeBind = hideMenu;

  window.scrolltoBind = function (pid) {
    var el = document.getElementById('pid_' + pid);
    if (el) window.scrollTo(0, el.getBoundingClientRect().top + window.pageYOffset);
  };

  window.scrollToPlus = function (y) {
    window.scrollTo(0, Math.min(y, document.body.scrollHeight));
  };

  // Another page of the thread: align "up" puts it before the loaded pages, "down" after them.
  window.dataSendBind = function (align, json, page) {
    var data = typeof json === 'string' ? JSON.parse(json) : json;
    var container = document.getElementById('posts');
    var node = renderPage(data, parseInt(page, 10));
    if (align === 'up') {
      var before = document.body.scrollHeight;
      container.insertBefore(node, container.firstChild);
      window.scrollBy(0, document.body.scrollHeight - before);
    } else {
      container.appendChild(node);
    }
    if (native()) native().loadFinished();
  };

  window.setFontInfo = function (level) {
    document.body.className = document.body.className.replace(/font-\d+/, 'font-' + level);
    if (native()) native().saveFontInfo(level);
  };

  document.addEventListener('click', hideMenu);

  document.getElementById('posts').appendChild(renderPage(bbsData, pageConfig.page));
  if (pageConfig.page === 1) renderPoll(bbsData && bbsData.special_poll);
  if (native()) native().loadFinished();
})();
