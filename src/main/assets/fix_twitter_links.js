// Opens the page's links outside the app through the "android" bridge of the web screens.
(function() {
  var links = document.getElementsByTagName('a');
  for (var i = 0; i < links.length; i++) {
    links[i].onclick = function(e) { e.preventDefault(); android.launch(this.href); };
  }
})();
