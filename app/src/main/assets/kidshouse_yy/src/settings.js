window._CCSettings = {
  debug: false,
  orientation: "landscape",
  // games shipped inside the app (assets/<id>.zip)
  bundledGames: [{id: "balloon_yy", name: "气球"}]
};
