/* Stand-in for the app's welfare web pages: coins, daily sign-in and reward-video task through the server's /h5/api/* and the app bridge. */
var user = null;

function $(id) { return document.getElementById(id); }

function setText(id, text) { if ($(id)) $(id).textContent = text; }

function show(res) {
    if (res.code !== 0) { setText('msg', res.msg); return; }
    var s = res.data;
    setText('coin', s.beanCoin);
    setText('readMinute', s.readMinute);
    setText('signCoin', s.signCoin);
    setText('videoCoin', s.videoCoin);
    setText('videoLeft', s.videoTimesLeft);
    if ($('sign')) { $('sign').disabled = s.signed; $('sign').textContent = s.signed ? '今日已签到' : '签到 +' + s.signCoin; }
    if ($('video')) $('video').disabled = s.videoTimesLeft <= 0;
}

function refresh() { callServer('api/status', user.userId, show); }

function sign() {
    callServer('api/sign', user.userId, function (res) {
        show(res);
        if (res.code === 0) setText('msg', '签到成功，豆币 +' + res.data.signCoin);
    });
}

function watchVideo() { callNative('watchEncourageVideo'); }

onVideoFinished(function (watchedOut) {
    if (!watchedOut) { setText('msg', '视频没有看完，不能领取奖励'); return; }
    callServer('api/videoReward', user.userId, function (res) {
        show(res);
        if (res.code === 0) setText('msg', '看视频奖励，豆币 +' + res.data.videoCoin);
    });
});

loadUser(function (info) {
    user = info;
    setText('nickName', info.nickName || ('书友' + info.userId));
    if ($('login')) $('login').hidden = !(info.isAnonymity === true || info.isAnonymity === 'true');
    refresh();
});
