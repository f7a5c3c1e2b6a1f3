// Stand-in for the shared cocos2d-js engine the app keeps once for its cocos games (copied into each
// game's folder before it starts): cc.game.run(fn) runs the game's start function once the page has loaded.
var cc = window.cc || {};
cc.game = {
  run: function (onStart) {
    if (document.readyState === 'complete') onStart(); else window.addEventListener('load', onStart);
  }
};
window.cc = cc;
