// The hall: one button per game (the bundled ones and the server's list the app has cached); a tap
// starts the game through the app ("runGame"), which unpacks or downloads it first.
(function () {
  var settings = window._CCSettings;

  function serverGames() {
    var list = window.dsBridge && window.dsBridge.call('ls.getGlobalItem', {key: 'NavigateList'});
    try { return JSON.parse(list) || []; } catch (e) { return []; }
  }

  function show() {
    var box = document.getElementById('games');
    var games = settings.bundledGames.concat(serverGames());
    box.innerHTML = '';
    games.forEach(function (g) {
      var b = document.createElement('button');
      b.textContent = g.name;
      b.onclick = function () { window.dsBridge.call('runGame', {gameid: g.id}); };
      box.appendChild(b);
    });
    return games.length > settings.bundledGames.length;
  }

  cc.game.run(function () {
    document.getElementById('random').onclick = function () { window.dsBridge.call('randomPalyGame'); };
    // the server list is cached a moment after start: look again until it is there
    var timer = setInterval(function () { if (show()) clearInterval(timer); }, 2000);
    show();
  });
})();
