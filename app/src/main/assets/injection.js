// Host script for game pages: the page's localStorage becomes the app's own store for this game and user
// (bridge namespace "ls"), so a game's saves stay on the device per game and per user.
(function () {
  function ls(method, args) {
    return window.dsBridge ? window.dsBridge.call('ls.' + method, args) : null;
  }
  var store = {
    setItem: function (k, v) { ls('setItem', {key: String(k), value: String(v)}); },
    getItem: function (k) { var v = ls('getItem', {key: String(k)}); return v === undefined ? null : v; },
    removeItem: function (k) { ls('removeItem', {key: String(k)}); },
    clear: function () { ls('clear', {}); },
    key: function (n) { return ls('key', {key: n}); }
  };
  Object.defineProperty(store, 'length', {get: function () { return ls('getLength', {}) || 0; }});
  try { Object.defineProperty(window, 'localStorage', {value: store, configurable: true}); } catch (e) {}
})();
