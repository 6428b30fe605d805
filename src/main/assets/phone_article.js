// Fits the article's images and frames to the phone's width.
(function() {
  var media = document.querySelectorAll('img, iframe, video');
  for (var i = 0; i < media.length; i++) { media[i].style.maxWidth = '100%'; media[i].style.height = 'auto'; }
})();
