// Keeps the article in a readable column on a tablet, with its images fitted to it.
(function() {
  document.body.style.maxWidth = '720px';
  document.body.style.margin = '0 auto';
  var media = document.querySelectorAll('img, iframe, video');
  for (var i = 0; i < media.length; i++) { media[i].style.maxWidth = '100%'; media[i].style.height = 'auto'; }
})();
